/*
 * Splits delimiter-separated text into commands and turns each one into a GUI command object.
 * getCommands cuts the input into pieces that each end at a third FS, and parse reads one such
 * piece as id, name and data. One shared instance is reached through getInstance, and each parse
 * call overwrites the id, name and data fields.
 */
package ru.vallera.agent.agentDataTransfer.utils;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentDataTransfer.guiTransport.protocol.BaseAgentGuiCommand;
import ru.vallera.agent.agentDataTransfer.guiTransport.protocol.DataDelimeter;
import ru.vallera.agent.agentDataTransfer.guiTransport.protocol.RegisterCmd;
import ru.vallera.agent.agentDataTransfer.guiTransport.protocol.UnregisterCmd;
import ru.vallera.agent.agentDataTransfer.guiTransport.protocol.UpdateCmd;

public class CommandParser
{
	private final Logger LOG = LoggerFactory.getLogger(this.getClass().getName());
	private CommandParser()
	{

	}

	/**
	 * Java class initialization creates the instance on the first getInstance call.
	 */
	private static class SingletonHolder
	{
		private static final CommandParser instance = new CommandParser();
	}

	public static CommandParser getInstance()
	{
		return SingletonHolder.instance;
	}


	private final String FS = DataDelimeter.getDelimeter();
	private int id = 0;
	private String name = "";
	private String data = "";


	public ArrayList<String> getCommands(String strCmd)
	{
		ArrayList<String> strings = new ArrayList<>();
		int beginPacketIndex = 0;
		int idBorder = 0, nameBorder = 0, dataBorder = 0;

		while (true)
		{
			try
			{
				// The loop stops once the last command found ends on the final character; an input
				// of one character or less gives an empty list.
				if (dataBorder + 1 < strCmd.length())
				{

					// The search begins one past the command start, so the first character of each
					// piece is never taken as a delimiter.
					idBorder = strCmd.indexOf(FS, beginPacketIndex + 1);
					nameBorder = strCmd.indexOf(FS, idBorder + 1);
					dataBorder = strCmd.indexOf(FS, nameBorder + 1);
					// no complete command left
					if (dataBorder < 0)
					{
						break;
					}
					// Each piece keeps its trailing FS, so the next one begins right after it.
					String result = strCmd.substring(beginPacketIndex, dataBorder + 1);
					beginPacketIndex = dataBorder + 1;
					strings.add(result);
				}
				else
				{
					break;
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
				break;
			}
		}
		return strings;
	}


	public BaseAgentGuiCommand parse(String strCmd)
	{
		int idBorder = strCmd.indexOf(FS, 1); // read (1,  next_index)
		int nameBorder = strCmd.indexOf(FS, idBorder + 1);
		int dataBorder = strCmd.indexOf(FS, nameBorder + 1);

		try
		{
			// Index 0 is skipped; a non-numeric id or a missing FS makes this block throw, which
			// is logged and ends with null.
			id = Integer.valueOf(strCmd.substring(1, idBorder));
			name = strCmd.substring(idBorder + 1, nameBorder);
			data = strCmd.substring(nameBorder + 1, dataBorder);
			if(name.equals("cmd_register"))
			{
				return new RegisterCmd(id, data);
			}
			else if(name.equals("cmd_unregister"))
			{
				return new UnregisterCmd(id, data);
			}
			else if(name.equals("cmd_update"))
			{
				return new UpdateCmd(id, data);
			}
		}
		catch (Exception e)
		{
			LOG.error("CommandParser error {}", e.getMessage());
		}

		// Null is also returned for any name other than the three handled above.
		return null;
	}
}
