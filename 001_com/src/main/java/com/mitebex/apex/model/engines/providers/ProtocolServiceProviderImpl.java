package com.mitebex.apex.model.engines.providers;

/**
 * TODO
 */
public class ProtocolServiceProviderImpl extends com.mitebex.apex.model.AlarmPointAuditableModelObject {
}
