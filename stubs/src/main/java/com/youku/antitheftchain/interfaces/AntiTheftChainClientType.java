package com.youku.antitheftchain.interfaces;

/**
 * Stand-in for the anti-theft chain SDK (security guard that signs play requests with a ckey), which is not served: no registry holds it.
 */
public enum AntiTheftChainClientType {
    Unknown,
    Internal,
    External
}
