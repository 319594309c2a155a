package net.mivorio.dev522446.app498195;

/**
 * Holds a fixed reference to one controller; the reference cannot be reassigned.
 */
public final class ControllerRef {

    public ControllerRef(PlayerController playerController) {
        // Назначение поля
        this.playerController = playerController;

    }

    final PlayerController playerController; // Контроллер, на который указывает ссылка.

}
