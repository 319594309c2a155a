package net.mivorio.dev522446.app498195;

/**
 * Declares no methods, so it carries no callbacks.
 */
public interface StateListener { // Слушатель команд контроллера плеера.

}
