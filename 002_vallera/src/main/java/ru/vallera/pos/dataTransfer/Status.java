/*
 * Declares five status constants: PACKET, END, TCP, ENDTCP and ERROR.
 */
package ru.vallera.pos.dataTransfer;

public enum Status {

	PACKET,

	END,

	TCP,

	ENDTCP,

	ERROR;

}
