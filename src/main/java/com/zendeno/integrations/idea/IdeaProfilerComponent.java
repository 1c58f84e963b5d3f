package com.zendeno.integrations.idea;

/**
 * The application component that IDEA creates from META-INF/plugin.xml.
 */
public class IdeaProfilerComponent extends ProfilerComponent {
    public IdeaProfilerComponent() {
        super(new ProfilerSettings());
    }
}
