/*
 * Lifecycle hooks that a permission guide layout receives from its host activity.
 */
package ks.cm.antivirus.common.permission.layout;

public interface LayoutHelper {

    public void onResume();

    public void onGrantResult(int result);

    public void attach(PermissionHost host);

    public void onDetach();

}
