/*
 * Kinds of store reported by IConfigStore.type(): XML trees or flat properties.
 */
package com.zennotec.exchangeplatform.config.common;

public enum ConfigType
{
    xml, keyValue;
}
