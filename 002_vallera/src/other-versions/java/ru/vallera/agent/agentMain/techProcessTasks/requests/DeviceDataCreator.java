/*
 * Builds a ServiceInfo maintenance snapshot for one device by sending a single combined SERVICE
 * request through the ComProxy API and copying the returned values into ServiceInfo and its
 * ThermalHead. The agent model decides which request is sent: the full seven-value query, or a
 * battery-voltage-only query when the service info command is unsupported. In the reduced case
 * each field that was not requested is set to zero explicitly. Both request objects are static and
 * shared by every instance of the class.
 */
package ru.vallera.agent.agentMain.techProcessTasks.requests;

import java.util.Arrays;

import org.comproxy.ComProxyApiHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.Requests;
import ru.vallera.agent.api.viki.v1.counters_report.ServiceInfo;
import ru.vallera.agent.api.viki.v1.counters_report.ThermalHead;
import ru.vallera.kkt.ComplexRequest;
import ru.vallera.kkt.ComplexResponse;
import ru.vallera.kkt.InfoCommandRequest;

/**
 * Сборщик данных об обслуживании устройства
 */
public class DeviceDataCreator {

	private static final Logger log = LoggerFactory.getLogger(DeviceDataCreator.class);
	/**
	 * Supplies both the command support flag and the instance number that each call sends with the
	 * request.
	 */
	private final AgentModel agentModel;

	public DeviceDataCreator(AgentModel agentModel) {
		this.agentModel = agentModel;
	}

	/**
	 * Full query of seven readings: supply and battery voltage, current and total cut counts, and
	 * three thermal head values.
	 */
	private static final ComplexRequest serviceInfo = new ComplexRequest(
		"SERVICE",
		Arrays.asList(
			Requests.input_voltage,
			Requests.battery_voltage,
			Requests.cut_count_current,
			Requests.cut_count_total,
			Requests.thermal_head_distance_total,
			Requests.thermal_head_temperature,
			Requests.thermal_head_distance_current
		)
	);

	/**
	 * Reduced query, used when the model reports the service info command as unsupported; only
	 * battery voltage is requested.
	 */
	private static final ComplexRequest serviceInfoVikiPrint = new ComplexRequest(
		"SERVICE",
		Arrays.asList(
			Requests.battery_voltage
		)
	);

	/**
	 * Собрать данные об обслуживании устройства
	 * @return объект {@link ServiceInfo}
	 */
	public ServiceInfo prepareServiceInfo() {

		boolean serviceInfoCommandSupported = agentModel.isServiceInfoCommandSupported();
		// The support flag is read once and reused below, so the choice of fields to read always
		// matches the request that was sent.
		ComplexRequest request = serviceInfoCommandSupported ? DeviceDataCreator.serviceInfo : serviceInfoVikiPrint;
		ComplexResponse response = ComProxyApiHolder.getApi().send(request, agentModel.getInstanceNumber());
		ServiceInfo serviceInfo = new ServiceInfo();
		ThermalHead thermalHead = new ThermalHead();
		serviceInfo.setThermalHead(thermalHead);

		// Battery voltage is part of both requests, so it is read whichever request was sent.
		response.extractValue(Requests.battery_voltage, InfoCommandRequest::getIntValue, serviceInfo::setBatteryVoltage);
		if (serviceInfoCommandSupported) {
			response.extractValue(Requests.input_voltage, InfoCommandRequest::getIntValue, serviceInfo::setInputVoltage);
			response.extractValue(Requests.cut_count_current, InfoCommandRequest::getLongValue, serviceInfo::setCutCountCurrent);
			response.extractValue(Requests.cut_count_total, InfoCommandRequest::getLongValue, serviceInfo::setCutCountTotalCurrent);
			response.extractValue(Requests.thermal_head_distance_current, InfoCommandRequest::getLongValue, thermalHead::setDistanceCurrent);
			response.extractValue(Requests.thermal_head_distance_total, InfoCommandRequest::getLongValue, thermalHead::setDistanceTotal);
			response.extractValue(Requests.thermal_head_temperature, InfoCommandRequest::getIntValue, thermalHead::setTemperature);
		} else {
			// The reduced request did not ask for these values, so each is set to zero here.
			serviceInfo.setInputVoltage(0);
			serviceInfo.setCutCountCurrent(0L);
			serviceInfo.setCutCountTotalCurrent(0L);
			thermalHead.setDistanceCurrent(0L);
			thermalHead.setDistanceTotal(0L);
			thermalHead.setTemperature(0);
		}

		return serviceInfo;
	}
}
