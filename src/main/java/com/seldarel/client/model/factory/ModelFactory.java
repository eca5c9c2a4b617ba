/*
 * Looks up a builder class by model key and uses it to turn a JSON or XML string into a model. The
 * constructor fills modelsMap from a subclass's key array, lowercasing each name. getModel
 * lowercases the requested key the same way, creates a new builder per call and dispatches on
 * SourceType.
 */
package com.seldarel.client.model.factory;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.exception.UndefinedModelException;
import com.seldarel.client.model.exception.UndefinedSourceTypeException;

import java.util.HashMap;
import java.util.Map;

public abstract class ModelFactory 
{	
	protected Map<String, Class<?>>	modelsMap = new HashMap<String, Class<?>>();
	
	protected ModelFactory(ModelKey[] modelMapping) {
		// If a name repeats, the later builder class replaces the earlier one.
		for(int i = 0, I = modelMapping.length; i < I; i++)
			modelsMap.put(modelMapping[i].getName().toLowerCase(), modelMapping[i].getBuilderClass());
	}
	
	public ModelSupport getModel(ModelKey key, String sourceString, SourceType sourceType) throws Exception 
	{
		String modelKey = key.getName().toLowerCase();
		
		if(!modelsMap.containsKey(modelKey))
			throw new UndefinedModelException();
		
		// Reflective creation needs an accessible no-argument constructor; its failures propagate
		// through the throws Exception clause.
		BuilderSupport builder = (BuilderSupport) modelsMap.get(modelKey).newInstance();
						
		ModelSupport result = null;
		
		switch (sourceType) 
		{
			case JSON:
				result = builder.buildFromJson(sourceString);		
				break;					
						
			case XML:
				result = builder.buildFromXml(sourceString);				
				break;
					
			default:
				throw new UndefinedSourceTypeException();
		}
		return result;
	}
	
	public static enum SourceType {
		JSON,
		XML,
		;
	}	
	
	public static interface ModelKey
	{
		public String getName();
		public Class<?> getBuilderClass();		
	}
}
