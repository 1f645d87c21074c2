/*
 * Fabric client entry point whose only work at client startup is logging one message under the
 * alendarios-client logger.
 */
package com.calnerix.alendarios.client;

import net.fabricmc.api.ClientModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ALendariosClient implements ClientModInitializer {

	private static final Logger LOGGER = LoggerFactory.getLogger("alendarios-client");

	@Override
	public void onInitializeClient() {
		LOGGER.info("aLendarios client initialized");
	}
}
