/*
 * Builds an emulated printer from a data handler thread and an IP traffic server.
 * startAllocatedPort starts an agent-style handler and a server, waits until the server reports a
 * nonzero port and returns that port. The deprecated start uses a balancer-style handler on a
 * given port instead. Response overrides and lookups are passed to the handler, and stop shuts
 * down whichever parts exist. The constructor clears the JVM's cached default charset so that it
 * is worked out again from file.encoding.
 */
package ru.vallera.pos;

import java.lang.reflect.Field;
import java.lang.reflect.InaccessibleObjectException;
import java.nio.charset.Charset;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

import ru.vallera.pos.commands.ResponseCommand;
import ru.vallera.pos.dataTransfer.PrinterDataHandler;
import ru.vallera.pos.dataTransfer.PrinterDataHandlerForAgent;
import ru.vallera.pos.dataTransfer.PrinterDataHandlerForBalancer;
import ru.vallera.pos.posIpTransport.IpTrafficServer;

public class VirtualPrinter {

    PrinterDataHandler printerDataHandler;
    IpTrafficServer ipTrafficServer;
    
    public VirtualPrinter() {
        // Сбрасываем закэшированную кодировку по умолчанию, чтобы применилась UTF-8
        try {
            System.setProperty("file.encoding","UTF-8");
            // On JDKs that cache the default in this static field, setting it to null makes
            // Charset.defaultCharset read file.encoding again on its next call. Where reflective
            // access is refused, the exception is swallowed and the old default stays.
            Field charset = Charset.class.getDeclaredField("defaultCharset");
            charset.setAccessible(true);
            charset.set(null,null);
        } catch (NoSuchFieldException | IllegalAccessException | InaccessibleObjectException e) {}
    }
    
    public int startAllocatedPort() {
        printerDataHandler = new PrinterDataHandlerForAgent();
        printerDataHandler.start();
        ipTrafficServer = new IpTrafficServer();
        ipTrafficServer.start();
        // Polls every 200 ms. An interrupt sets the flag again but does not stop the loop, which
        // exits only once the server reports a port.
        while (ipTrafficServer.getServerPort() == 0)
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        return ipTrafficServer.getServerPort();
    }

    public void setJsonMode(boolean value) {
        // Does nothing until a start method has created the handler.
        if (printerDataHandler != null) {
            printerDataHandler.setJsonMode(value);
        }
    }

    /**
     * Запуск с обработчиком для балансировщика на указанном порту
     * @param port - порт сервера
     */
    @Deprecated
    public void start(int port) {
        printerDataHandler = new PrinterDataHandlerForBalancer();
        printerDataHandler.start();
        ipTrafficServer = new IpTrafficServer(port);
        ipTrafficServer.start();
    }
    
    /**
     * Замена каких-либо значений ответов эмулятора
     */
    public void replaceCmd(ResponseCommand responseCommand) {
        // Does nothing before a start method has run or when the command is null.
        if (printerDataHandler != null && responseCommand != null)
            printerDataHandler.addCmd(responseCommand);
    }
    

    /**
     * Получение каких-либо значений ответов эмулятора
     */
    public ResponseCommand getCmd(ResponseCommand command) {
        // Looks up the command by its number through the String overload.
        if (command != null)
            return getCmd(command.getCommandNumber());
        return null;
    }

    /**
     * Получение каких-либо значений ответов эмулятора
     */
    public ResponseCommand getCmd(String command) {
        if (command != null) {
            return printerDataHandler.getCmd(command);
        }
        return null;
    }
    

    /**
     * Останавливаем и сервер, и его хендлер
     */
    public void stop() {
        if (printerDataHandler != null)
            printerDataHandler.stopHandler();
        if (ipTrafficServer != null)
            ipTrafficServer.stopServer();
    }

    /**
     * Starts the printer on a port the server allocates, with TRACE console logging, and prints
     * that port.
     */
    public static void main(String[] args) throws InterruptedException {
        configureLogger(Level.TRACE);
        VirtualPrinter virtualPrinter = new VirtualPrinter();
        int port = virtualPrinter.startAllocatedPort();
        System.out.println("Port - " + port);
    }
    
    public static void configureLogger(Level logLevel) {
        // Drops all existing log4j configuration before the console appender for ru.vallera.pos
        // is added.
        LogManager.resetConfiguration();
        String LOGGER_PATTERN = "%d{dd.MM HH:mm:ss.SSS} %-5p [%-25c{1}] %m%n";
        ConsoleAppender console = new ConsoleAppender(); //create appender
        console.setLayout(new PatternLayout(LOGGER_PATTERN));
        // The threshold filters only this appender; logger levels stay as they are after the
        // reset.
        console.setThreshold(logLevel);
        console.activateOptions();
        Logger.getLogger("ru.vallera.pos").addAppender(console);

    }

    public static void resetPrinter() {
    	// Resets only the shared VirtualPrinterModel singleton; handlers and servers that are
    	// already running are not stopped.
    	VirtualPrinterModel.getInstance().init();
    }
}
