/*
 * Agent-side handler thread. Each packet polled from the shared read queue is decoded either from
 * JSON with Gson or with PacketParser, depending on jsonMode. The command registered for its
 * number then executes it, and the reply goes to the shared send queue. A single ENQ byte instead
 * queues an EnqCmd for transmission.
 */
package ru.vallera.pos.dataTransfer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.pos.VirtualPrinterModel;
import ru.vallera.pos.commands.ResponseCommand;
import ru.vallera.pos.commands.simpleCommands.EnqCmd;
import ru.vallera.pos.dataPort.DataPort;

public class PrinterDataHandlerForAgent extends PrinterDataHandler {
	private static final Logger LOG = LoggerFactory.getLogger(PrinterDataHandlerForAgent.class);

	private DataWriter dataWriter = null;
	private DataReader dataReader = null;
	// тут хранится интерфейс оборудования - COM порт или TCP порт - в зависимости от реализации..
	private DataPort dataPort = null;	
	// перехватчик пакетов с COM порта или TCP порта
	private PortConnector portConnector = null;	
	// пауза при передаче данных
	private final long DATA_TRANSFER_PAUSE = 10;
	// время сна потока
	private final int THREAD_SLEEP_TIME = 5;
	// Символы в коммуникационном пакете
	// M800
	private final String STX = "";
	private final String FS = "";
	private final String ETX = "";

	private boolean connectionError = false;

	private boolean packetPrint = false;
	private byte readedPacketId;

	
	/**
	 * Lenient parsing lets fromJson accept relaxed JSON input; pretty printing makes the outgoing
	 * JSON multi-line.
	 */
	private Gson gson = new GsonBuilder().setPrettyPrinting().setLenient().create();

	
	@Override
	public void addCmd(ResponseCommand responseCommand) {
		responseCommandMap.put(responseCommand.getCommandNumber(), responseCommand);
	}


	@Override
	public void stopHandler() {
		interrupt();
	}		

	@Override
	public void run() {
		LOG.info("Start PrinterDataHandler Thread");

		while (!Thread.currentThread().isInterrupted()) {
			try {
				byte[] readedData = VirtualPrinterModel.getInstance().getReadedDataList().poll();
				if (readedData != null) {
					// Если пришло больше одного байта, разбираем как команду.
					// Иначе, считаем запросом от балансира на подключение.
					if (readedData.length > 1) {
						PacketParser packetParser = new PacketParser(); 
						
						ComPacket comPacket = null;
						if (isJsonMode()) {						
							comPacket = gson.fromJson(new String(readedData), ComPacket.class);
						} else {
							comPacket = packetParser.write(readedData, readedData.length);
						}					
						ResponseCommand responseCommand = responseCommandMap.get(comPacket.getPacketCommand());
						
						LOG.info("read cmd --> {} ", comPacket);
						// An unknown command number is logged with no reply queued; continue also
						// skips the sleep and returns straight to polling.
						if (responseCommand == null || responseCommand.getCommandNumber() == null) {
							LOG.info("PacketPrint null for  {}", comPacket.getPacketCommand());
							continue;
						}
						// The map holds one instance per number, so the same command object serves
						// every packet with that number and keeps its state between calls.
						responseCommand.execute(comPacket);
						responseCommand.setId(comPacket.getPacketId());
						
						if (isJsonMode()) {							
							// In JSON mode the command's JSON reply is wrapped into a ComPacket by
							// writeAnswer, serialized with Gson and encoded as cp866 bytes before
							// queuing.
							ComPacket packet = packetParser.writeAnswer(responseCommand.getResponseJson(), responseCommand.getResponseJson().length); 
							String json = gson.toJson(packet);
							
							VirtualPrinterModel.getInstance().getDataToSendList().add(json.getBytes("cp866"));
						} else {
							VirtualPrinterModel.getInstance().getDataToSendList().add(responseCommand.getResponse());
						}

						LOG.info("send <-- {} cmd {} ", responseCommand.getCommandNumber(), new String(responseCommand.getResponceData(), 0, responseCommand.getResponceData().length, "ASCII"));														
					} else if (readedData[0] == PacketParser.ENQ){
						VirtualPrinterModel.getInstance().getResponseCommandListToTransmit().add(new EnqCmd());
					}
				}
				Thread.sleep(DATA_TRANSFER_PAUSE);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (Exception e) {
				LOG.error("Error {}", e);
			}
		}

		LOG.info("Finished PrinterDataHandler Thread");
	}
}
