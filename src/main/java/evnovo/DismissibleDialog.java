package evnovo;

/**
 * A dialog that can be closed, as DialogDismissOnDestroy closes it.
 */
public interface DismissibleDialog {
    void dismiss();
}
