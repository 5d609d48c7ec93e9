package ru.vallera.agent.api.apiData;

/**
 * Данные фискального документа из ФН: дата документа и его фискальный признак (ФПД).
 */
public class FiscalDocData {

	private final String dateOfDoc;
	private String valueFPD = "";

	/**
	 * The FN answer field holds the date of the document, then the FPD after a space if present.
	 * The number is the one the data was asked for.
	 */
	public FiscalDocData(String docData, int docNumber) {
		String[] parts = docData.trim().split("\\s+");
		this.dateOfDoc = parts[0];
		if (parts.length > 1) {
			this.valueFPD = parts[1];
		}
	}

	public String getDateOfDoc() {
		return dateOfDoc;
	}

	public String getValueFPD() {
		return valueFPD;
	}
}
