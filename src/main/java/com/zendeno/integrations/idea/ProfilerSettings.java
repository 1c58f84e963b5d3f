package com.zendeno.integrations.idea;

import com.zendeno.integrations.common.ConfigUtil;

/**
 * Settings of the profiled JVM.
 */
public class ProfilerSettings {
    /**
     * Get the VM parameters of the ZendeNo agent from <code>zendeno.properties</code>.
     */
    public String getVmParameters() {
        String vmParameters = ConfigUtil.getProperty("zendenoVmParameters");
        return vmParameters != null ? vmParameters : "-Xrunzendeno:port=8849";
    }
}
