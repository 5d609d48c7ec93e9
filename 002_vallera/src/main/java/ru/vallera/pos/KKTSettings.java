/*
 * Groups int constants that identify settings by number, covering OFD details, two timers, the
 * sender email, the FNS URL and the payment address; nothing here checks them.
 */
package ru.vallera.pos;

/**
 * Дополнительные настройки (таблица 7в)
 */
public class KKTSettings {
	public static final int	OFD_INN			= 71;
	public static final int	OFD_URL			= 77;
	public static final int	OFD_PORT		= 78;
	public static final int	TIMER_FN		= 79;
	public static final int	TIMER_C			= 80;
	public static final int	OFD_NAME		= 81;
	public static final int SENDER_EMAIL	= 82;
	public static final int FNS_URL			= 83;
	public static final int PAY_ADDRESS		= 85;
}
