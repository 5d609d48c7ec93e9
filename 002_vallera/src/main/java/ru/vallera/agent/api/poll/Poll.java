/*
 * Builds the agent's v3 poll request, which sends results of finished tasks to the server under
 * the JSON key "data" and reads new tasks from the reply. Each constructor fixes the request UUID
 * in one of two ways. The AgentModel-only forms take it from the model, or from the fiscal
 * register when the model's value is empty. The other forms are given it directly. getData,
 * getClassResponse and getGsonForResponse override BaseApiMethod hooks that supply the request
 * body, the reply type and a parser whose adapters build PollResponse, ResponseTasks and Task
 * objects. Constructor failures are only logged, so an object can exist without poll data.
 */
package ru.vallera.agent.api.poll;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;
import java.util.List;

import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.api.poll.pollData.PollData;
import ru.vallera.agent.api.poll.pollData.TaskResult;
import ru.vallera.agent.api.poll.pollResponce.ResponseTasks;
import ru.vallera.agent.api.poll.pollResponce.ResponseTasksDeserializer;
import ru.vallera.agent.api.poll.pollResponce.Task;
import ru.vallera.agent.api.poll.pollResponce.TaskDeserializer;
import ru.vallera.agent.api.viki.BaseApiMethod;
import ru.vallera.agent.api.viki.BaseApiResponse;
import ru.vallera.agent.printerService.printerCommands.GetRegisterData;

/**
 * Запрос агента на сервер для получения задач и передачи результатов их выполнения.
 */
public class Poll extends BaseApiMethod {

    /** Флаг, показывающий, что запрос создан с заранее заданным uuid */
    private transient boolean requestByUuid = false;

    /**
     * Данные в запросе
     */
    @SerializedName("data")
    private PollData pollData;

    /**
     * The UUID is looked up before the empty result list is created. If that lookup throws,
     * pollData is never assigned and getData returns null.
     */
    public Poll(AgentModel agentModel) {
        super(agentModel);
        LOG.info("<----- Execute Poll <{}> ----->", agentModel.getInstanceNumber());
        this.versionApi = "v3";
        try {
            requestUUIDFromFR();
            pollData = new PollData(new LinkedList<>());
            LOG.debug("<----- Poll created ----->");
        } catch (Exception e) {
            LOG.error("Error create Poll {}", e.getMessage());
        }

    }

    /**
     * Конструктор с заданным UUID
     */
    public Poll(AgentModel agentModel, String uuid) {
        // The given UUID is kept as is, so no register query is made. requestByUuid stays false
        // here, because only the model-less constructor sets it.
        super(agentModel);

        this.versionApi = "v3";
        try {
            setUUID(uuid);
            pollData = new PollData(new LinkedList<>());
        } catch (Exception e) {
            LOG.error("Error create Poll {}", e.getMessage());
        }
    }

    /**
     * The UUID is resolved as in the single-argument constructor. If that throws, the given
     * results are not attached to the request.
     */
    public Poll(AgentModel agentModel, LinkedList<TaskResult> taskResults) {
        super(agentModel);
        LOG.debug("****** Create Poll ******");
        this.versionApi = "v3";
        try {
            requestUUIDFromFR();
            LOG.debug("****** Poll created ******");
            pollData = new PollData(taskResults);
        } catch (Exception e) {
            LOG.error("Error create Poll {}", e.getMessage());
        }
    }

    /**
     * Конструктор с заданным UUID и результатами задач
     */
    public Poll(AgentModel agentModel, String uuid, LinkedList<TaskResult> taskResults) {
        super(agentModel);
        this.versionApi = "v3";
        try {
            setUUID(uuid);
            pollData = new PollData(taskResults);
        } catch (Exception e) {
            LOG.error("Error create Poll {}", e.getMessage());
        }
    }

    /**
     * Конструктор без AgentModel с заданным UUID и результатами задач
     */
    public Poll(String uuid, List<TaskResult> taskResults) {
        // The AgentModel is null here, which is why requestUUIDFromFR, which reads the model, is
        // not called. The uuid field is written directly, and this is the only place requestByUuid
        // becomes true.
        super(null);
        this.uuid = uuid;
        this.requestByUuid = true;
        LOG.debug("****** Create Poll ******");
        this.versionApi = "v3";
        try {
            LOG.debug("****** Poll created ******");
            pollData = new PollData(taskResults);
        } catch (Exception e) {
            LOG.error("Error create Poll {}", e.getMessage());
        }
    }

    @Override
    public Object getData() {
        return pollData;
    }

    @Override
    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String getVersionApi() {
        return versionApi;
    }

    @Override
    public Class<? extends BaseApiResponse> getClassResponse() {
        return PollResponse.class;
    }

    /**
     * A new Gson is built on every call, and the three adapters replace reflective parsing for the
     * reply and its nested task objects.
     */
    @Override
    public Gson getGsonForResponse() {
        return new GsonBuilder().setPrettyPrinting().
                registerTypeAdapter(PollResponse.class, new PollResponseDeserializer()).
                registerTypeAdapter(Task.class, new TaskDeserializer()).
                registerTypeAdapter(ResponseTasks.class,
                        new ResponseTasksDeserializer()).
                        create();
    }

    @Override
    public String toString() {
        return "poll";
    }



    /**
     * This reports whether the model-less constructor built the request. The field is transient,
     * so Gson leaves it out of the serialized body.
     */
    public boolean isRequestByUuid() {
        return requestByUuid;
    }

    /**
     * Получение УИД (из модели агента либо из ФР) и запись его в UUID данного POLL запроса
     *
     */
    private void requestUUIDFromFR() throws Exception {
        // The model's current UUID is used when it is non-empty; for a model value of "abc" the
        // request uuid becomes "abc" with no register call. Otherwise the fiscal register is
        // queried, its returned array replaces the one-element array made below, and only element
        // 0 is used.
        String currentUuid = agentModel.getCurrentUIID();
        String[] result = new String[1];
        if (currentUuid.equals("")){
            result = GetRegisterData.build(agentModel).getRegisterData();
        } else {
            result[0] = currentUuid;
        }
        setUUID(result[0]);
    }

    public String getUuid() {
        return uuid;
    }
}
