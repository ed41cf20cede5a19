/*
 * A one-method contract: callers hand each finished TimingLog to inject.
 */
package com.mitebex.apex.services.timing;

/**
 * Collects timing logs of event and notification processing.
 */
public interface TimingLogService {

    void inject(TimingLog log);
}
