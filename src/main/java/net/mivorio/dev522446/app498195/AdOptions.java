package net.mivorio.dev522446.app498195;

/**
 * Options handed to AdAdapter.showInGroup with a placeholder. No caller sets any.
 */
public class AdOptions {
}
