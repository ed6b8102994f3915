package com.beldelor.mod.network;

/**
 * Holds only a registration hook, which currently registers no receivers.
 */
public final class BeldeLorNetworking {
	private BeldeLorNetworking() {
	}

	public static void registerServerReceivers() {
		// No server receivers are registered.
	}
}
