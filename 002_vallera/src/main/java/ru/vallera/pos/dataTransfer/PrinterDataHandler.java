/*
 * Base thread that takes raw packets from VirtualPrinterModel's shared read queue and answers them
 * with ResponseCommand objects looked up by command number. The constructor fills
 * responseCommandMap once. Subclasses override run() to parse each polled packet, pick the
 * registered command and queue its reply, while addCmd lets callers swap in prepared answers.
 * stopHandler() interrupts the thread so its polling loop ends. validIP accepts only an IPv4
 * address followed by a port, and isTcpPort reports that result.
 */
package ru.vallera.pos.dataTransfer;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.pos.VirtualPrinterModel;
import ru.vallera.pos.commands.ResponseCommand;
import ru.vallera.pos.commands.recepieCommands.AddDiscountCmd;
import ru.vallera.pos.commands.recepieCommands.AddGoodCmd;
import ru.vallera.pos.commands.recepieCommands.AddRequisiteCmd;
import ru.vallera.pos.commands.recepieCommands.AddTotalCmd;
import ru.vallera.pos.commands.recepieCommands.AnnulFiscalReceiptCmd;
import ru.vallera.pos.commands.recepieCommands.BeginFiscalReceiptCmd;
import ru.vallera.pos.commands.recepieCommands.EndFiscalReceiptCmd;
import ru.vallera.pos.commands.recepieCommands.PrintBarCodeCmd;
import ru.vallera.pos.commands.recepieCommands.PrintTextCmd;
import ru.vallera.pos.commands.recepieCommands.SubTotalCmd;
import ru.vallera.pos.commands.reportCommands.OpenShiftCmd;
import ru.vallera.pos.commands.reportCommands.PrintXreportCmd;
import ru.vallera.pos.commands.reportCommands.PrintZreportCmd;
import ru.vallera.pos.commands.serviceCommands.GetDataKktCmd;
import ru.vallera.pos.commands.serviceCommands.GetRecepieDataCmd;
import ru.vallera.pos.commands.serviceCommands.GetRecepieStateCmd;
import ru.vallera.pos.commands.serviceCommands.GetRegKktCmd;
import ru.vallera.pos.commands.serviceCommands.GetRegistrationCmd;
import ru.vallera.pos.commands.serviceCommands.GetServiceInfoCmd;
import ru.vallera.pos.commands.serviceCommands.GetStateKktCmd;
import ru.vallera.pos.commands.serviceCommands.GetStatePrintDevCmd;
import ru.vallera.pos.commands.serviceCommands.SetTechResetCmd;
import ru.vallera.pos.commands.simpleCommands.EnqCmd;
import ru.vallera.pos.commands.utilCommands.GetDataFromFnCmd;
import ru.vallera.pos.commands.utilCommands.GetDateAndTimeCmd;
import ru.vallera.pos.commands.utilCommands.GetRegDataKktCmd;
import ru.vallera.pos.commands.utilCommands.GetRegInfoKktCmd;
import ru.vallera.pos.commands.utilCommands.ReadSettingTabletCmd;
import ru.vallera.pos.commands.utilCommands.SetCloseFnKktCmd;
import ru.vallera.pos.commands.utilCommands.SetDateAndTimeCmd;
import ru.vallera.pos.commands.utilCommands.StartWorkKktCmd;
import ru.vallera.pos.commands.utilCommands.WriteSettingsTableCmd;
import ru.vallera.pos.dataPort.DataPort;

public abstract class PrinterDataHandler extends Thread {
	protected static final Logger LOG = LoggerFactory.getLogger(PrinterDataHandler.class);

	protected DataWriter dataWriter = null;
	protected DataReader dataReader = null;
	// тут хранится интерфейс оборудования - COM порт или TCP порт - в
	// зависимости от реализации..
	protected DataPort dataPort = null;
	// перехватчик пакетов с COM порта или TCP порта
	protected PortConnector portConnector = null;
	// пауза при передаче данных
	protected final long DATA_TRANSFER_PAUSE = 10;
	// время сна потока
	protected final int THREAD_SLEEP_TIME = 5;
	// Символы в коммуникационном пакете
	// M800
	protected final String STX = "";
	protected final String FS = "";
	protected final String ETX = "";

	protected boolean connectionError = false;

	protected boolean packetPrint = false;
	protected byte readedPacketId;
	protected boolean jsonMode = true;
	
	/**
	 * Registered reply commands keyed by command number string; a later put with the same number
	 * replaces the earlier entry.
	 */
	protected Map<String, ResponseCommand> responseCommandMap = new HashMap<>();

	public PrinterDataHandler() {
		try {
			// Each class is created with its no-argument constructor. A class that fails to
			// instantiate, isn't a ResponseCommand or returns a null command number is skipped
			// without error, and if two classes share a number the later one in the list wins.
			Class[] classList = { AddDiscountCmd.class, AddGoodCmd.class, AddRequisiteCmd.class, AddTotalCmd.class, AnnulFiscalReceiptCmd.class,
					BeginFiscalReceiptCmd.class, EndFiscalReceiptCmd.class, PrintBarCodeCmd.class, PrintTextCmd.class, SubTotalCmd.class,
					OpenShiftCmd.class, PrintXreportCmd.class, PrintZreportCmd.class, GetDataKktCmd.class, GetRecepieDataCmd.class,
					GetRecepieStateCmd.class, GetRegKktCmd.class, GetServiceInfoCmd.class, GetStateKktCmd.class, GetStatePrintDevCmd.class,
					EnqCmd.class, GetDataFromFnCmd.class, GetDateAndTimeCmd.class, ReadSettingTabletCmd.class, SetDateAndTimeCmd.class,
					StartWorkKktCmd.class, WriteSettingsTableCmd.class, GetRegDataKktCmd.class, GetRegistrationCmd.class, SetCloseFnKktCmd.class, 
					GetRegInfoKktCmd.class, SetTechResetCmd.class};

			for (Class c : classList) {
				Object o = null;
				try {
					o = c.newInstance();
				} catch (Exception e) {

				}
				if (o != null && o instanceof ResponseCommand) {
					String cmdNumber = ((ResponseCommand) o).getCommandNumber();
					if (cmdNumber != null) {
						responseCommandMap.put(cmdNumber, (ResponseCommand) o);
						LOG.info("Load Response command : {}", c.getName());
					} 
				}

			}
		} catch (Exception e) {
			LOG.error("Error initialize command classes");
		}
	}
	
	public void addCmd(ResponseCommand responseCommand) {
		responseCommandMap.put(responseCommand.getCommandNumber(), responseCommand);
	}
	
	/**
	 * Returns the instance registered under the same command number, which may be a different
	 * object from the argument, or null if there is none.
	 */
	public ResponseCommand getCmd(ResponseCommand responseCommand) {
		return responseCommandMap.get(responseCommand.getCommandNumber());
	}
	
	public ResponseCommand getCmd(String command) {
		return responseCommandMap.get(command);
	}	

	public void stopHandler() {
		interrupt();
	}
	

	public boolean isJsonMode() {
		return jsonMode;
	}

	public void setJsonMode(boolean jsonMode) {
		this.jsonMode = jsonMode;
	}

	/**
	 * Polls the shared read queue every DATA_TRANSFER_PAUSE milliseconds until the thread is
	 * interrupted; subclasses replace this loop.
	 */
	@Override
	public void run() {
		LOG.info("Start PrinterDataHandler Thread");
		while (!Thread.currentThread().isInterrupted()) {
			try {
				byte[] readedData = VirtualPrinterModel.getInstance().getReadedDataList().poll();
				Thread.sleep(DATA_TRANSFER_PAUSE);
				
			} catch (InterruptedException e) {
				// Catching InterruptedException clears the flag, so it is set again here;
				// otherwise the while condition stays true and the loop keeps running.
				Thread.currentThread().interrupt();
			} catch (Exception e) {
				LOG.error("Error {}", e);
			}
		}

		LOG.info("Finished PrinterDataHandler Thread");
	}

	/**
	 * dataPort, dataWriter and dataReader are all dereferenced, so each must be set before this is
	 * called.
	 */
	protected void close() throws Exception {
		dataPort.closePort();
		dataWriter.interrupt();
		dataReader.interrupt();
	}

	protected boolean isTcpPort(String portName) {
		return validIP(portName);
	}

	protected boolean validIP(String ip) {
		try {
			if (ip == null || ip.isEmpty()) {
				return false;
			}

			String ipForCheck = ip.replace(":", ".");

			String[] parts = ipForCheck.split("\\.");
			if (parts.length != 5) {
				return false;
			}

			// Only the first four parts are octets, and each must parse into 0..255, so "256" or
			// "-1" fails; a non-number throws NumberFormatException, which becomes false below.
			for (int i = 0; i < parts.length - 1; i++) {
				int j = Integer.parseInt(parts[i]);
				if ((j < 0) || (j > 255)) {
					return false;
				}
			}

			// порт должен быть числом
			int port = Integer.parseInt(parts[4]);

			// String.split drops trailing empty strings, so "1.2.3.4.5." still yields five parts;
			// this check rejects the trailing dot.
			if (ip.endsWith(".")) {
				return false;
			}

			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

}
