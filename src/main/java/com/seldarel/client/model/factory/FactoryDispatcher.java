/*
 * Maps each FactoryType constant to one ModelFactory, which is created when the enum initializes,
 * so every dispatcher given the same type returns the same shared factory instance.
 */
package com.seldarel.client.model.factory;

public class FactoryDispatcher 
{
	private FactoryType	factoryType = null;
	
	public FactoryDispatcher(FactoryType type) {
		this.factoryType = type;
	}
	
	public ModelFactory getModelFactory() {
		// A dispatcher built with a null type throws NullPointerException here.
		return factoryType.getModelFactory();
	}
	
	public static enum FactoryType 
	{
		SUPPORT(new String("Support Factory"), new SupportModelFactory()),
		GARREMEX(new String("Garremex Factory"), new GarremexModelFactory()),		
		;
		
		private String			name = null;
		private ModelFactory	modelFactory = null;
		
		private FactoryType(String name, ModelFactory modelFactory) {
			this.name = name;
			this.modelFactory = modelFactory;
		}
		
		/**
		 * Private, yet reachable from the enclosing FactoryDispatcher because nested members share
		 * access.
		 */
		private ModelFactory getModelFactory()
		{
			return modelFactory;
		}
		
		public String getFactoryName()
		{
			return name;
		}
		
		public String toString()
		{
			return name;
		}
	}
}
