package ru.vallera.pos.dataTransfer;

/**
 * Перехватчик пакетов с COM порта или TCP порта. Обработчики держат на него ссылку, но в эмуляторе
 * пакеты идут через очереди VirtualPrinterModel, и перехватчик не подключается.
 */
public class PortConnector {
}
