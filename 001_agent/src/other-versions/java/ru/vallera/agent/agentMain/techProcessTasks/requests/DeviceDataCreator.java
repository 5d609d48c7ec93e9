/*
 * Collects device service data for the counters report by sending one SERVICE request through the
 * ComProxy API for the agent's instance and copying the returned values into a ServiceInfo with a
 * nested ThermalHead. The agent model's support flag picks either the full seven-item request or
 * the battery-only one, and the same flag decides which values are read back. Each extractValue
 * call passes a request item, the getter that reads its value and the setter that stores it.
 */
package ru.vallera.agent.agentMain.techProcessTasks.requests;

import java.util.Arrays;

import org.comproxy.ComProxyApiHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.agentDataTransfer.utils.ComplexRequest;
import ru.vallera.agent.agentDataTransfer.utils.ComplexResponse;
import ru.vallera.agent.agentDataTransfer.utils.InfoCommandRequest;
import ru.vallera.agent.agentDataTransfer.utils.Requests;
import ru.vallera.agent.api.viki.v1.counters_report.ServiceInfo;
import ru.vallera.agent.api.viki.v1.counters_report.ThermalHead;

public class DeviceDataCreator {

  private static final Logger log = LoggerFactory.getLogger(DeviceDataCreator.class);

  private final AgentModel agentModel;

  public DeviceDataCreator(AgentModel agentModel) {
    this.agentModel = agentModel;
  }

  private static final ComplexRequest serviceInfo = new ComplexRequest("SERVICE",
    Arrays.asList(
        Requests.input_voltage,
        Requests.battery_voltage,
        Requests.cut_count_current,
        Requests.cut_count_total,
        Requests.thermal_head_distance_total,
        Requests.thermal_head_temperature,
        Requests.thermal_head_distance_current
    ));

  // Reduced request for devices without full SERVICE command support: battery voltage only
  private static final ComplexRequest serviceInfoVikiPrint = new ComplexRequest("SERVICE",
          Arrays.asList(
              Requests.battery_voltage
          ));

  public ServiceInfo prepareServiceInfo() {
    boolean serviceInfoCommandSupported = agentModel.isServiceInfoCommandSupported();

    ComplexRequest effectiveRequest = serviceInfoCommandSupported ? serviceInfo : serviceInfoVikiPrint;


    ComplexResponse response = ComProxyApiHolder.getApi().send(effectiveRequest, agentModel.getInstanceNumber());

    // This local hides the static request of the same name for the rest of the method, so the
    // request has to be chosen above it.
    ServiceInfo serviceInfo = new ServiceInfo();
    ThermalHead thermalHead = new ThermalHead();
    // ThermalHead is attached before it is filled; the setters below change the same object the
    // ServiceInfo holds.
    serviceInfo.setThermalHead(thermalHead);

    response.extractValue(Requests.battery_voltage, InfoCommandRequest::getIntValue, serviceInfo::setBatteryVoltage);

    if (serviceInfoCommandSupported) {
      response.extractValue(Requests.input_voltage, InfoCommandRequest::getIntValue, serviceInfo::setInputVoltage);
      response.extractValue(Requests.cut_count_current, InfoCommandRequest::getLongValue, serviceInfo::setCutCountCurrent);
      response.extractValue(Requests.cut_count_total, InfoCommandRequest::getLongValue, serviceInfo::setCutCountTotalCurrent);
      response.extractValue(Requests.thermal_head_distance_current, InfoCommandRequest::getLongValue, thermalHead::setDistanceCurrent);
      response.extractValue(Requests.thermal_head_distance_total, InfoCommandRequest::getLongValue, thermalHead::setDistanceTotal);
      response.extractValue(Requests.thermal_head_temperature, InfoCommandRequest::getIntValue, thermalHead::setTemperature);
    } else {
      // Values the reduced request does not ask for are set to zero explicitly, so on such devices
      // the report holds zero for each of them.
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
