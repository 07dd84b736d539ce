package com.b.a.a.b;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the analytics hit builders: new h.a_2().a(category).b(action).c(label).a() builds
 * an event hit.
 */
public class h {
    public static class a_2 {
        private final Map<String, String> hit = new LinkedHashMap<>();

        public a_2 a(String category) {
            hit.put("category", category);
            return this;
        }

        public a_2 b(String action) {
            hit.put("action", action);
            return this;
        }

        public a_2 c(String label) {
            hit.put("label", label);
            return this;
        }

        public Map<String, String> a() {
            return hit;
        }
    }
}
