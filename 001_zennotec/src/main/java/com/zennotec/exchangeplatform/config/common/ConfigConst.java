/*
 * File names of the platform's XML configuration files, one per concern such as destinations,
 * triggers, mail and disks, plus the marker value CONFIG_FILE_ALL. Most are non-final statics that
 * can be reassigned at run time; only the last three are final. The names carry no directory, so
 * any base path comes from the code that joins them before passing them to a store's load(String).
 */
package com.zennotec.exchangeplatform.config.common;

public class ConfigConst
{
	public static String CONFIG_FILE_DATA_USER_XML = "DataUserConfig.xml";

	public static String CONFIG_FILE_EP_XML = "ExchangeSystemConfig.xml";

	public static String CONFIG_FILE_TP_XML = "TransferSystemConfig.xml";

	public static String CONFIG_FILE_LOG_XML = "LogConfig.xml";

	public static String CONFIG_FILE_MQ_XML = "MQConfig.xml";

	public static String CONFIG_FILE_DEST_XML = "DestConfig.xml";

	public static String CONFIG_FILE_TRIGGER_XML = "TriggerConfig.xml";

	public static String CONFIG_FILE_CONSOLE_USER_XML = "ConsoleUserConfig.xml";

	public static String CONFIG_FILE_MDT_XML = "MassDataTransferConfig.xml";

	public static String CONFIG_FILE_EPKEY_XML = "EPKey.xml";

	public static String CONFIG_FILE_GLOBAL_XML = "GlobalConfig.xml";

	public static String CONFIG_FILE_STATUS_XML = "StatusConfig.xml";

	public static String CONFIG_FILE_CENTER_XML = "CenterConfig.xml";

	public static String CONFIG_FILE_MAIL_XML = "MailConfig.xml";

	public static String CONFIG_FILE_DATAEXCHANGE_XML = "DataExchangeConfig.xml";

	public static String CONFIG_FILE_DISK_XML = "DiskConfig.xml";

	public static final String CONFIG_FILE_NETWORK_SEGMENT_XML = "NetworkSegment.xml";

	public static final String CONFIG_FILE_DEST_ROUTE_XML = "DestinationRoute.xml";
	
    public static final String CONFIG_FILE_ALL = "_CONFIG_FILE_ALL"; 
}
