package com.ibm.debug.pdt.internal.core.model;

/**
 * Describes the product an engine is loaded for. It is handed through
 * {@link Host#loadEngine(EngineInfo, ProductInfo, com.ibm.debug.pdt.internal.core.connection.ConnectionInfo, EngineArgs)}
 * to {@link EngineInfo#getCompleteInvocationCommand(ProductInfo, EngineArgs, com.ibm.debug.pdt.internal.core.connection.ConnectionInfo, int)};
 * it carries no data the engine command needs.
 */
public class ProductInfo
{
}
