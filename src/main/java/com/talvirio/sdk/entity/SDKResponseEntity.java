package com.talvirio.sdk.entity;

/**
 * Reply of the log endpoints, which carry no payload.
 */
public class SDKResponseEntity extends KSBaseEntity {
}
