/*
 * Balancer-side handler thread. Packets polled from the shared read queue are always decoded with
 * PacketParser and answered by the command registered for their number, and the reply bytes are
 * queued for sending. Command numbers 30, 31, 21 and 23 also register fresh commands so later
 * requests get a reset answer. Command 30 also sets the packetPrint flag passed to every reply
 * after it.
 */
package ru.vallera.pos.dataTransfer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.pos.ComUtils;
import ru.vallera.pos.VirtualPrinterModel;
import ru.vallera.pos.commands.ResponseCommand;
import ru.vallera.pos.commands.recepieCommands.BeginFiscalReceiptCmd;
import ru.vallera.pos.commands.serviceCommands.GetStateKktCmd;
import ru.vallera.pos.commands.simpleCommands.EnqCmd;

public class PrinterDataHandlerForBalancer extends PrinterDataHandler {
	private static final Logger LOG = LoggerFactory.getLogger(PrinterDataHandlerForBalancer.class);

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
						ComPacket comPacket = packetParser.write(readedData, readedData.length);
						
						ResponseCommand responseCommand = responseCommandMap.get(comPacket.getPacketCommand());

						LOG.info("read --> {} cmd {} ", comPacket.getPacketCommand(), new String(comPacket.getPacketBody(), 0, comPacket.getPacketBody().length, "ASCII"));

						// An unregistered number is logged and skipped without a reply; continue
						// also bypasses the sleep.
						if (responseCommand == null || responseCommand.getCommandNumber() == null) {
							LOG.info("PacketPrint null for  {}", comPacket.getPacketCommand());
							continue;
						}

						// packetPrint is bit 4 of the packet value read as an integer, and it
						// applies to every later reply until the next command 30. A non-numeric
						// value throws NumberFormatException, which the generic catch logs, so no
						// reply is sent for that packet.
						if (responseCommand.getCommandNumber().equals("30")) {
							packetPrint = ComUtils.getBit(Integer.valueOf(comPacket.getPacketValue()), 4);
							LOG.info("PacketPrint {}", packetPrint);
							GetStateKktCmd getStateKktCmd = new GetStateKktCmd();
							getStateKktCmd.addParamAnswer("0", "");
							// Replacing the GetStateKktCmd entry with a new instance answering "0"
							// affects only later lookups, because the command answering this
							// packet was already fetched above.
							responseCommandMap.put(getStateKktCmd.getCommandNumber(), getStateKktCmd);
						}
						
						// Автоматически отвечаем, что принтер готов.
						if (responseCommand.getCommandNumber().equals("31")) {
							GetStateKktCmd getStateKktCmd = new GetStateKktCmd();
							getStateKktCmd.addParamAnswer("0", "");
							responseCommandMap.put(getStateKktCmd.getCommandNumber(), getStateKktCmd);
						}
						// старт транзакции
						if (responseCommand.getCommandNumber().equals("21")) {
							// The new BeginFiscalReceiptCmd is built from the ASCII bytes "00" and
							// replaces the registered instance.
							BeginFiscalReceiptCmd beginFiscalReceiptCmd = new BeginFiscalReceiptCmd(new byte[] { 0x30, 0x30});
							responseCommandMap.put(beginFiscalReceiptCmd.getCommandNumber(), beginFiscalReceiptCmd);
							
							GetStateKktCmd getStateKktCmd = new GetStateKktCmd();
							getStateKktCmd.addParamAnswer("0", "");
							responseCommandMap.put(getStateKktCmd.getCommandNumber(), getStateKktCmd);								
						}	
						// отвечает, что успешно отменена транзакция.
						if (responseCommand.getCommandNumber().equals("23")) {
							GetStateKktCmd getStateKktCmd = new GetStateKktCmd();
							getStateKktCmd.addParamAnswer("0", "");
							responseCommandMap.put(getStateKktCmd.getCommandNumber(), getStateKktCmd);								
						}
						
						// packetPrint and the packet value reach the command, and its id is set,
						// before getResponceData is read for the send queue.
						responseCommand.setPacketPrint(packetPrint);
						responseCommand.prepareResponseCommand(comPacket.getPacketValue());

						responseCommand.setId(comPacket.getPacketId());
						VirtualPrinterModel.getInstance().getDataToSendList().add(responseCommand.getResponceData());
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
