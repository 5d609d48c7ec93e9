/*
 * Abstract base for cabinet API clients; it only hands the API method to BaseClient, which builds
 * the URL, JSON body and credentials.
 */
package ru.vallera.agent.api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.api.viki.BaseApiMethod;

public abstract class BaseCabinetClient extends BaseClient {

    protected final Logger LOG = LoggerFactory.getLogger(getClass().getName());


    /**
     * Инициализация клиента
     *
     */
    public BaseCabinetClient(BaseApiMethod apiMethod) {
        super(apiMethod);
    }
}
