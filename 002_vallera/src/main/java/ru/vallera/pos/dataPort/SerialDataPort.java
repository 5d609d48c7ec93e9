/*
 * Wraps a jSSC serial port behind the DataPort interface. open takes six strings (port name, baud
 * rate, data bits, stop bits, parity and a CTS flag), opens the port, optionally enables hardware
 * flow control and then applies the line parameters. The remaining methods delegate directly to
 * that SerialPort.
 */
package ru.vallera.pos.dataPort;

import jssc.SerialPort;
import jssc.SerialPortException;
import jssc.SerialPortList;

public class SerialDataPort implements DataPort {
	
	private SerialPort dataPort = null;

    private String portName = null;
    private String baudRate = null;
    private String dataBits = null;
    private String stopBits = null;
    private String parity = null;
    private String useCTS = null;

    @Override
    public void open(String... dataSourceName) throws Exception {
    	String portName = dataSourceName[0];
    	String baudRate = dataSourceName[1];
    	String dataBits = dataSourceName[2];
    	String stopBits = dataSourceName[3];
    	String parity = dataSourceName[4];
    	String useCTS = dataSourceName[5];
    	
        
        this.portName = portName;

        // "1.5" and "2" select the matching jSSC constants; any other text, including "1", leaves
        // 1.
        int _stopBits = 1;
        if (stopBits.equals("1.5")) {
            _stopBits = SerialPort.STOPBITS_1_5;
        } else if (stopBits.equals("2")) {
            _stopBits = SerialPort.STOPBITS_2;
        }

        int _parity = 0;
        // Parity names match case-insensitively; an unknown name such as "NONE" keeps 0.
        parity = parity.toUpperCase();
        if (parity.equals("ODD")) {
            _parity = SerialPort.PARITY_ODD;
        } else if (parity.equals("EVEN")) {
            _parity = SerialPort.PARITY_EVEN;
        } else if (parity.equals("MARK")) {
            _parity = SerialPort.PARITY_MARK;
        } else if (parity.equals("SPACE")) {
            _parity = SerialPort.PARITY_SPACE;
        }
        
        try {
            SerialPortList.getPortNames();
            dataPort = new SerialPort(portName);
            dataPort.openPort();
            
            useCTS = useCTS.toUpperCase();
            // Only "YES", in any case, enables RTS/CTS in both directions; otherwise the port's
            // flow control mode is left as it is.
            if (useCTS.equals("YES")) {
                dataPort.setFlowControlMode(SerialPort.FLOWCONTROL_RTSCTS_IN | SerialPort.FLOWCONTROL_RTSCTS_OUT);
            }

            // jSSC applies settings to an open port, so this follows openPort; a non-numeric baud
            // rate or data bits throws NumberFormatException, which the catch below does not
            // rewrap.
            dataPort.setParams(Integer.parseInt(baudRate), Integer.parseInt(dataBits), _stopBits, _parity);
        }catch (SerialPortException ex) {
            // jSSC errors are rethrown as a plain Exception whose message starts with the port
            // name.
            throw new Exception("" + ex.getPortName() + " " + ex.getMessage());
        }
    }
    
    @Override
    public void close() throws Exception {
    	// Closing is skipped when the port is not open, so repeated close or closePort calls do
    	// nothing.
    	if (dataPort.isOpened()) {
    		dataPort.closePort();
    	}
    }

	@Override
	public void writeByte(byte value) throws Exception {
		dataPort.writeByte(value);
	}

	@Override
	public void writeBytes(byte[] buffer) throws Exception {
    	dataPort.writeBytes(buffer);
	}

	@Override
	public void setFlowControlMode(int mask) throws Exception {
		dataPort.setFlowControlMode(mask);
	}

	@Override
	public void setParams(int value, int value1, int value2, int value3) throws Exception {
    	dataPort.setParams(value, value1, value2, value3);
	}
	
	@Override
	public String readHexString(int i) throws Exception {
		return dataPort.readHexString(i);
	}

	@Override
	public int getInputBufferBytesCount() throws Exception {
		return dataPort.getInputBufferBytesCount();
	}

	@Override
	public void closePort() throws Exception {
    	if (dataPort.isOpened()) {
    		dataPort.closePort();
    	}
	}

	@Override
	public void openPort() throws Exception {
		dataPort.openPort();
	}

}
