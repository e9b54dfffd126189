/*
 * Declares the start and stop callbacks that a compliance test implements.
 */
package com.solnonia.vtlib.compliance_tests;

public interface IComplianceTest {
    public void onStart();
    public void onStop();
}
