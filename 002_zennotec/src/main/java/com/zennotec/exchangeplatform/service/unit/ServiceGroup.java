/*
 * Group ids; each constant's name is the key a group registers under.
 */
package com.zennotec.exchangeplatform.service.unit;

public enum ServiceGroup {
    CenterControlServiceGroup, APIServiceGroup, ConsoleServiceGroup, MdtClientServiceGroup, TransferClientServiceGroup
}
