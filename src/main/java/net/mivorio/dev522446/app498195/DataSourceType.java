package net.mivorio.dev522446.app498195;

/**
 * Only PATH_OR_URL is used for remote-source detection.
 */
public enum DataSourceType { // Описывает тип источника плеера.
    NONE, // Тип не определён
    FILE_DESCRIPTOR, // Дескриптор файла.
    PATH_OR_URL, // Путь или URL
    CONTENT_URI // Содержимое URI
}
