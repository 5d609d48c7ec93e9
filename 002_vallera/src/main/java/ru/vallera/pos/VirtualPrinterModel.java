/*
 * Holds the state of a simulated fiscal printer in one instance that is created when the class
 * loads, and its constructor fills in the defaults through init. Four unbounded blocking queues
 * carry raw byte packets and ResponseCommand objects, and the getters return the live queues, so
 * every producer and consumer works on the same objects. Printer parameters sit in a concurrent
 * map keyed by MemoryField and are read and written through get and put. The settings table is a
 * plain HashMap that is held in its own field and is also stored under KKT_SETTINGS_TABLE.
 */
package ru.vallera.pos;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import ru.vallera.pos.commands.ResponseCommand;

/**
 * Singleton для хранения параметров моделируемого ФР
 *
 */
public class VirtualPrinterModel {

	// ------------SINGLETON-------------//
	private final static VirtualPrinterModel instance = new VirtualPrinterModel();
	
	/**
	 * The private constructor keeps the static instance as the only one. init is public, so
	 * calling it again later puts every default back and overwrites values changed through put or
	 * getKktSettingsTable.
	 */
	private VirtualPrinterModel() {
		init();
	}

	public static VirtualPrinterModel getInstance() {
		return instance;
	}
	// ----------------------------------//

	private LinkedBlockingQueue<byte[]> readedDataList = new LinkedBlockingQueue<byte[]>();
	/**
	 * LinkedBlockingQueue created without a capacity never blocks on offer or put. take blocks
	 * until an element arrives, and poll returns null on an empty queue.
	 */
	private LinkedBlockingQueue<byte[]> dataToSendList = new LinkedBlockingQueue<byte[]>();
	private LinkedBlockingQueue<ResponseCommand> receivedResponseCommandList = new LinkedBlockingQueue<>();
	private LinkedBlockingQueue<ResponseCommand> responseCommandListToTransmit = new LinkedBlockingQueue<>();
	public LinkedBlockingQueue<ResponseCommand> getReceivedResponseCommandList() {
		return receivedResponseCommandList;
	}
	public LinkedBlockingQueue<ResponseCommand> getResponseCommandListToTransmit() {
		return responseCommandListToTransmit;
	}
	public LinkedBlockingQueue<byte[]> getReadedDataList() {
		return readedDataList;
	}
	public LinkedBlockingQueue<byte[]> getDataToSendList() {
		return dataToSendList;
	}

	/**
	 * Values are mostly Strings, but KKT_SETTINGS_TABLE holds a Map, so callers must cast
	 * according to the key. ConcurrentHashMap rejects null keys and values.
	 */
	private ConcurrentHashMap<MemoryField, Object> printerMemory = new ConcurrentHashMap<>();
	
	/**
	 * This same map object is stored under KKT_SETTINGS_TABLE, so edits made through
	 * getKktSettingsTable are also seen through get.
	 */
	private Map<Integer, String[]> kktSettingsTable = new HashMap<>();
	
	public void init() {
		// getParamsArray wraps each setting into a one-element array, the shape the String[]
		// values of the table need.
		kktSettingsTable.put(KKTSettings.OFD_INN, getParamsArray("7704211201"));//ИНН оператора ОФД
		kktSettingsTable.put(KKTSettings.OFD_URL, getParamsArray("server.example"));//URL серера ОФД
		kktSettingsTable.put(KKTSettings.OFD_PORT, getParamsArray("7778"));
		kktSettingsTable.put(KKTSettings.TIMER_FN, getParamsArray("30"));//таймаут соединения с ОФД
		kktSettingsTable.put(KKTSettings.TIMER_C, getParamsArray("60"));//Период авто отправки
		kktSettingsTable.put(KKTSettings.OFD_NAME, getParamsArray("Наименование ОФД"));//Наименование ОФД
		kktSettingsTable.put(KKTSettings.SENDER_EMAIL, getParamsArray("user@mail.example"));//E-mail отправителя
		kktSettingsTable.put(KKTSettings.FNS_URL, getParamsArray("nalog.ru"));//Сайт проверки чеков
		kktSettingsTable.put(KKTSettings.PAY_ADDRESS, getParamsArray("место расчетов"));//Место расчетов
		
		printerMemory.put(MemoryField.KKT_SETTINGS_TABLE, kktSettingsTable);
		// Every other field is stored as a String, numeric ones included, so readers get text and
		// must parse it themselves.
		printerMemory.put(MemoryField.REGISTRY_NUMBER, "0000000000002259");		
		printerMemory.put(MemoryField.FN_NUMBER, "9999078902000686");		
		printerMemory.put(MemoryField.HOLDERS_INN, "7825392986");
		printerMemory.put(MemoryField.TAX_MODE, "1");	
		printerMemory.put(MemoryField.WORK_MODE, "9");
		printerMemory.put(MemoryField.CASHIER_NAME, "Иванов");
		printerMemory.put(MemoryField.CURRENT_DATE, "310119");
		printerMemory.put(MemoryField.CURRENT_TIME, "151515");
		printerMemory.put(MemoryField.USER_NAME_1, "Имя пользователя 1");
		printerMemory.put(MemoryField.USER_NAME_2, "Имя пользователя 2");
		printerMemory.put(MemoryField.USER_ADDRESS_1, "Адрес пользователя 1");
		printerMemory.put(MemoryField.USER_ADDRESS_2, "Адрес пользователя 2");
		printerMemory.put(MemoryField.AUTOMATE_DEV_NUMBER, "12345");
		printerMemory.put(MemoryField.AUTOMATE_SIGN, "0");
		printerMemory.put(MemoryField.KKT_FATAL_STATE, "0");
		printerMemory.put(MemoryField.KKT_FLAG_STATE, "4");
		printerMemory.put(MemoryField.KKT_DOC_STATE, "0");
		printerMemory.put(MemoryField.FN_STATE, "0");
		printerMemory.put(MemoryField.FN_DOC_STATE, "0");
		printerMemory.put(MemoryField.FN_WARN_FLAG, "0");
		printerMemory.put(MemoryField.FN_UNSENDED_DOC_COUNT, "0");
		printerMemory.put(MemoryField.FN_TRANSFER_STATE, "0");
		printerMemory.put(MemoryField.FN_FIRST_DOC_NUMBER_FOR_SEND, "0");
		printerMemory.put(MemoryField.FN_FIRST_DOC_DATE_FOR_SEND, "0");
		printerMemory.put(MemoryField.FR_UUID, "a641a2f5-09d0-42dc-b00d-aa8d3f7294ab");		
		printerMemory.put(MemoryField.FR_REG_INDEX, "8");
		printerMemory.put(MemoryField.FR_MODEL_NAME, "PIRIT_2F");
		printerMemory.put(MemoryField.FR_TRANSLIT_MODEL_NAME, "Пирит 2Ф");
		printerMemory.put(MemoryField.FR_READABLE_MODEL_NAME, "ПИРИТ 2Ф");
		printerMemory.put(MemoryField.FR_SERIAL_NUMBER, "0128001325");
		printerMemory.put(MemoryField.FR_INDEX_1, "1");
		printerMemory.put(MemoryField.FFD_VERSION, "1.05");
		printerMemory.put(MemoryField.FN_EXPIRE_DATE, "200320");
		printerMemory.put(MemoryField.FN_REGISTRY_NAME, "0");

	}

	/**
	 * Returns null for a key that was never put. Otherwise it returns the stored Object, which the
	 * caller casts.
	 */
	public Object get(MemoryField key) {
		return printerMemory.get(key);
	}
	
	/**
	 * Returns the previous value, or null if there was none. A null value throws
	 * NullPointerException because the map is a ConcurrentHashMap.
	 */
	public Object put(MemoryField key, Object value) {
		return printerMemory.put(key, value);
	}
	
	public Map<Integer, String[]> getKktSettingsTable() {
		return kktSettingsTable;
	}

	/**
	 * Copies the varargs element by element into a new array of the same length, so
	 * getParamsArray("30") yields {"30"}.
	 */
	private String[] getParamsArray(String... params) {
		String[] result = new String[params.length];
		int index = 0;
		for (String s : params) {
			result[index] = s;
			index++;
		}
		return result;
	}
}
