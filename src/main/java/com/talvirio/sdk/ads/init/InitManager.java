/*
 * A ContextTask bound to an InitContext, adding no members of its own.
 */
package com.talvirio.sdk.ads.init;

import com.talvirio.sdk.base.ContextTask;

public class InitManager extends ContextTask<InitContext> {
    public InitManager(InitContext context) {
        super(context);
    }


}
