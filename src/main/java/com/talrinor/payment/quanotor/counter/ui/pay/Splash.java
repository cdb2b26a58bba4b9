package com.talrinor.payment.quanotor.counter.ui.pay;

/** Marks the start pages of the counter (shown while the order is prepared). */
public interface Splash {

    final class Util {
        private Util() {
        }

        /** Whether this fragment, or the class of this name, is a start page. */
        public static boolean isSplash(Object fragmentOrName) {
            if (fragmentOrName instanceof Splash) {
                return true;
            }
            if (fragmentOrName instanceof String) {
                String name = (String) fragmentOrName;
                if (name.isEmpty()) {
                    return false;
                }
                try {
                    return Splash.class.isAssignableFrom(Class.forName(name));
                } catch (ClassNotFoundException e) {
                    String simple = name.substring(name.lastIndexOf('.') + 1);
                    return simple.endsWith("SplashFragment");
                }
            }
            return false;
        }
    }
}
