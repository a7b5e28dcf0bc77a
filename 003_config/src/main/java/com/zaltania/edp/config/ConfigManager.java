package com.zaltania.edp.config;

/**
 * Declares no members, so nothing can be read or configured through it.
 */
public class ConfigManager {

}
