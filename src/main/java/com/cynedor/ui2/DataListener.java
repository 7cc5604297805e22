/*
 * Declares a listener that receives TaskEvent notifications through its single handle method.
 */
package com.cynedor.ui2;

import java.util.EventListener;

public interface DataListener extends EventListener
{
    public void handle(TaskEvent event);
}
