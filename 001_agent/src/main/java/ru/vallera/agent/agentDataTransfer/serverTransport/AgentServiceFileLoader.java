package ru.vallera.agent.agentDataTransfer.serverTransport;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Скачивание файла обновления по адресу из ответа сервера. Файл пишется рядом под временным
 * именем и переименовывается только после полной загрузки, так что оборванная загрузка не
 * оставляет файла по пути назначения.
 */
public class AgentServiceFileLoader {
	private static final Logger LOG = LoggerFactory.getLogger(AgentServiceFileLoader.class);

	public static void load(String url, String path) throws IOException {
		LOG.info("Load {} to {}", url, path);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(30000);
		try {
			if (connection.getResponseCode() != 200) {
				throw new IOException("Failed : HTTP error code : " + connection.getResponseCode());
			}
			Path target = Paths.get(path);
			Path part = Paths.get(path + ".part");
			try (InputStream in = connection.getInputStream()) {
				Files.copy(in, part, StandardCopyOption.REPLACE_EXISTING);
			}
			Files.move(part, target, StandardCopyOption.REPLACE_EXISTING);
		} finally {
			connection.disconnect();
		}
	}
}
