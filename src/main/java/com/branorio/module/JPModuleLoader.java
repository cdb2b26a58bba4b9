package com.branorio.module;

import com.branorio.pay.log.PayLogger;

/**
 * Loads a feature module by its interface: the class named ModuleImpl in the interface's package
 * (e.g. com.branorio.pay.cert.JPPMCert is served by com.branorio.pay.cert.ModuleImpl). Null when
 * the module is not in the app or is not of that type.
 */
public final class JPModuleLoader {

    private JPModuleLoader() {
    }

    public static <T> T create(Class<T> moduleInterface) {
        String implName = moduleInterface.getPackage().getName() + ".ModuleImpl";
        try {
            Class<?> impl = Class.forName(implName, true, moduleInterface.getClassLoader());
            if (!moduleInterface.isAssignableFrom(impl)) {
                PayLogger.error(implName + " is not a " + moduleInterface.getName());
                return null;
            }
            return moduleInterface.cast(impl.getDeclaredConstructor().newInstance());
        } catch (Throwable e) {
            PayLogger.error("Module " + implName + " not loaded: " + e);
            return null;
        }
    }
}
