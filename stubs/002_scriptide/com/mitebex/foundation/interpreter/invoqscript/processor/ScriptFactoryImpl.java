/*
 * Stand-in for the script factory of the script language library (not rebuilt here). The language itself
 * is not available, so its verify service accepts every script (it refuses only a missing one); it lets
 * the IDE's validation run, it does not check the syntax.
 */
package com.mitebex.foundation.interpreter.invoqscript.processor;

import com.mitebex.foundation.interpreter.services.ScriptVerifyService;

/**
 * Hands out the services of the script language.
 */
public final class ScriptFactoryImpl {

    private static final ScriptVerifyService VERIFY_SERVICE = new ScriptVerifyService() {
        @Override
        public void verify(String script) throws Exception {
            if (script == null) {
                throw new IllegalArgumentException("no script");
            }
        }
    };

    private ScriptFactoryImpl() {
    }

    /**
     * @return the (thread-safe) verify service
     */
    public static ScriptVerifyService getVerifyServiceInstance() {
        return VERIFY_SERVICE;
    }
}
