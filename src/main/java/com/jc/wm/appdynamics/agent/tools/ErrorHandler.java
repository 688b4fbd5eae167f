/*
 * Logs any exception met while extracting webMethods data, at error level, through one shared
 * SLF4J logger.
 */
package com.jc.wm.appdynamics.agent.tools;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorHandler {

	private static final Logger LOGGER = LoggerFactory.getLogger(ErrorHandler.class);

	public static void handle(Exception ex) {
		LOGGER.error("Error while extracting webMethods data.", ex);
	}
}
