package com.example.test.Classes;

import java.util.EventListener;

public interface StateListener extends EventListener {
    void onProductChanged(boolean isActive);
    void onAutoChargeChanged(boolean isActive);
}
