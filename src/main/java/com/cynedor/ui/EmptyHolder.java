package com.cynedor.ui;

/**
 * Empty placeholder class.
 * 
 */
class EmptyHolder {}
