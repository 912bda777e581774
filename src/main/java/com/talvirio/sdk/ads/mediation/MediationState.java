/*
 * Five states covering whether initialization ran or failed and whether an ad is available.
 */
package com.talvirio.sdk.ads.mediation;

public enum MediationState {
    NOT_INITED, INIT_FAILED, INITED, NOT_AVAILABLE, AVAILABLE

}
