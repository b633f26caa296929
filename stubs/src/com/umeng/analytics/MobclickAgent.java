// Stand-in for Umeng analytics' MobclickAgent (outside SDK, not served here): sends nothing; keeps the scenario type
// it is given (getScenarioType() for a test or run) and writes it to System.out prefixed "[Umeng] ".
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private static EScenarioType scenarioType;

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static synchronized void setScenarioType(Context context, EScenarioType type) {
        scenarioType = type;
        System.out.println("[Umeng] scenario " + type);
    }

    public static synchronized EScenarioType getScenarioType() {
        return scenarioType;
    }
}
