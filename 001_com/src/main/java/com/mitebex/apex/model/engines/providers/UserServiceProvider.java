package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.component.ServiceProvider;

/**
 * A service provider that users' devices are configured with; it delivers
 * through one or more protocol service providers.
 */
public interface UserServiceProvider extends ServiceProvider {

    /**
     * @return true when at least one protocol service provider is attached
     */
    boolean hasProtocolProviders();
}
