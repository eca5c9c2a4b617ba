package com.seldarel.adnetwork;

import com.seldarel.adnetwork.model.AdsResponseComposite;
import com.seldarel.adnetwork.model.AdsSizesResponseComposite;
import com.seldarel.adnetwork.model.BaseResponseComposite;
import com.seldarel.adnetwork.model.CookieResponseComposite;
import com.seldarel.adnetwork.model.SimpleResponseComposite;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * Factory class to handle creation of Models classes. It includes the classes
 * related to each method of the service.
 */
public class ModelsFactory {
	
	/**
	 * Created lazily on the first getFactory call and then reused.
	 */
	private static ModelsFactory factory;
	private Map<ServiceMethod, Class<? extends BaseResponseComposite>> modelsDictionary = 
			new HashMap<ServiceMethod, Class<? extends BaseResponseComposite>>();

	private ModelsFactory(){
		
		// Every ServiceMethod is registered here, so each constant always has a model class.
		for (ServiceMethod method : ServiceMethod.values())			
			modelsDictionary.put(method, method.modelClass);
		
	}
		
	/**
	 * @return The Factory that belongs to all the model classes handled by the library.
	 */
	public static ModelsFactory getFactory(){ 
		
		if (factory==null)
			factory = new ModelsFactory();
		
		return factory;
	}

	/**
	 * Create and return an instance of the corresponding model related to
	 * the method passed as parameter.
	 * @param method The name of the method to check if there's a model class for it.
	 * @param rawResponse The raw response data that will come from the
	 * server requests.
	 * @return A new instance of the Model corresponding to {@code method}.
	 * @throws Exception When there's not a class related to the given method.
	 */
	public BaseResponseComposite getModelFor(ServiceMethod method, SoapObject rawResponse) throws Exception{

		if (!modelsDictionary.containsKey(method))
			throw new Exception("There's no model related to "+method.name());

		// Reflection requires each model class to have a public constructor taking a SoapObject.
		// Otherwise this throws NoSuchMethodException, and errors inside the constructor arrive
		// wrapped in InvocationTargetException.
		return modelsDictionary.get(method)
				.getConstructor(SoapObject.class).newInstance(rawResponse);
	}
	
	/**
	 * Enumerator that includes all the method names used in the ad network service.
	 */
	public static enum ServiceMethod{
		
		/**
		 * A new constant needs a model class with that SoapObject constructor.
		 */
		GetCookie(CookieResponseComposite.class),
		GetAd(AdsResponseComposite.class),
		SetAdInfo(SimpleResponseComposite.class),
		updateDemographic(SimpleResponseComposite.class),
		GetAllSizesByPlatform(AdsSizesResponseComposite.class);
				
		/**
		 * Model class related to the method.
		 */
		final public Class<? extends BaseResponseComposite> modelClass;
		
		/**
		 * Enumerator construct. Saves into the enumerator the name
		 * of the corresponding model for every value.
		 * @param modelClass The model class related to the method.
		 */
		private ServiceMethod(Class<? extends BaseResponseComposite> modelClass){
			this.modelClass = modelClass;
		}
	}
		
}
