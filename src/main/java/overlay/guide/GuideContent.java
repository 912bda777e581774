/*
 * Serializable bag of values that GuideController reads at construction to fill the step
 * indicator, description, app name, icon and header color.
 */
package overlay.guide;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import java.io.Serializable;

/**
 * 封装自定义引导的数据
 */
public class GuideContent implements Serializable {

    /**
     * 总共步骤
     */
    public int totalSteps;

    /**
     * 当前步骤
     */
    public int currentStep;

    /**
     * 顶部描述信息，可以自定义
     */
    public String description;

    /**
     * 显示的icon，一般需要和设置里的APP icon显示一样
     */
    public
    @DrawableRes
    int iconRes = -1;

    /**
     * 具体app名称 [设置]->[xxx] 名称
     */
    public String appName = "";

    /**
     * 内容背景色
     */
    public
    @ColorRes
    int backgroundColor = -1;

    /**
     * appName stays "" and backgroundColor stays -1, which GuideController treats as keeping the
     * layout's app name text and using its built-in fallback color.
     */
    public GuideContent(int totalSteps, int currentStep, String description, int iconRes) {
        this.totalSteps = totalSteps;
        this.currentStep = currentStep;
        this.description = description;
        this.iconRes = iconRes;

    }
}
