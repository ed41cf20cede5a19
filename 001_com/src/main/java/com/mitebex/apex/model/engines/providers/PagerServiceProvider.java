package com.mitebex.apex.model.engines.providers;

/**
 * TODO
 */
public class PagerServiceProvider extends ProtocolServiceProviderImpl {
}
