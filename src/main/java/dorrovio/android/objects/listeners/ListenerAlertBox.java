/*
 * Alert callbacks: the positive button is required, while neutral, negative and dismiss default to
 * no-ops.
 */
package dorrovio.android.objects.listeners;

public abstract class ListenerAlertBox {
    public abstract void onPositiveButton();
    public void onNeutralButton() {}
    public void onNegativeButton() {}
    public void onDismiss() {}
}
