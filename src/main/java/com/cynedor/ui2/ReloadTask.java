/*
 * Runnable that refills the controller's view list, loading the items first and then the filters
 * into that same list.
 */
package com.cynedor.ui2;

class ReloadTask implements Runnable
{
    final ViewController controller;

    ReloadTask(ViewController controller)
    {
        this.controller = controller;
    }

    @Override
    public void run()
    {
        controller.view.list.load(ViewController.getItems(controller));
        controller.view.list.load(ViewController.getFilters(controller));
    }
}
