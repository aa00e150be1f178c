/*
 * Exposes one reflected plugin method as a script function. The constructor chooses one
 * ArgumentConverter per generic parameter type. execute first hands the named arguments to the
 * plugin as modifiers, then evaluates and converts each positional argument in order, invokes the
 * method on the plugin, and maps the Java result back to a script value with toValue.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.CindyObject;
import de.telnetec.api.cs.CindyScriptPlugin;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

public final class PluginMethodFunction extends FormulaNode {
    private Method method;
    private CindyScriptPlugin plugin;
    private ArrayList<ArgumentConverter<?>> converters;
    /**
     * Reused across calls: it is cleared at the start of each execute, so the same Hashtable
     * handed to setModifiers holds only the latest call's modifiers.
     */
    private Hashtable<String, Serializable> modifiers=new Hashtable<String, Serializable>();

    public PluginMethodFunction(CindyScriptCompiler compiler, Method method, CindyScriptPlugin plugin){
        super(compiler);

        this.method=method;
        this.plugin=plugin;
        converters=new ArrayList<ArgumentConverter<?>>();
        Type[] paramTypes = method.getGenericParameterTypes();
        for (int i=0;i<paramTypes.length;i++) {
            converters.add(converterFor(paramTypes[i]));
        }
    }

    /**
     * Dispatches on the kind of reflected type. Plain classes and parameterized types go to their
     * overloads, and generic arrays get an ArrayConverter. Anything else, such as a type variable
     * or wildcard, gets ObjectValueFormula.
     */
    private ArgumentConverter<?> converterFor(Type type) {
        if (type instanceof Class<?>) {
            return converterFor((Class<?>)type);
        }
        if (type instanceof GenericArrayType) {
            GenericArrayType arraytype=(GenericArrayType) type;            
            // The runtime component class is the component itself when it is a class, the raw
            // class when it is parameterized (List<String>[] gives List), and Object otherwise.
            // Elements are still converted using the full generic component type.
            Class<?> ty=Object.class;
            Type ty2 = arraytype.getGenericComponentType();
            if (ty2 instanceof Class<?>) {
                ty=(Class<?>) ty2;
            } else if (ty2 instanceof ParameterizedType) {
                Type rawty = ((ParameterizedType)ty2).getRawType();
                if (rawty instanceof Class<?>) ty = (Class<?>) rawty;
            }
            return new ArrayConverter<Object>(this, ty, converterFor(ty2));
        }
        if (type instanceof ParameterizedType) return converterFor((ParameterizedType)type);
        return new ObjectValueFormula(this, (byte) 0);
    }

    private ArgumentConverter<?> converterFor(Class<?> type) {
        // The checks run in this order and each asks whether the parameter type can hold the
        // candidate, so a supertype takes the first candidate it accepts. Number or Serializable
        // gets DoubleConverter, CharSequence gets StringFormula, and primitive types match only
        // their own TYPE constant.
        if (type.isAssignableFrom(Object.class)) return new ObjectValueFormula(this, (byte) 0);

        if (type.isAssignableFrom(Double.class)||type.isAssignableFrom(Double.TYPE)) return new DoubleConverter(this, (byte) 0);

        if (type.isAssignableFrom(Integer.class) || type.isAssignableFrom(Integer.TYPE)) return new IntegerFormula(this, (byte) 0);
        
        if (type.isAssignableFrom(Float.class) || type.isAssignableFrom(Float.TYPE)) return new FloatConverter(this, (byte) 0);

        if (type.isAssignableFrom(Boolean.class) || type.isAssignableFrom(Boolean.TYPE)) return new BooleanConverter(this, (byte) 0);

        if (type.isAssignableFrom(String.class)) return new StringFormula(this, (byte) 0);
        
        if (type.isAssignableFrom(Color.class)) return new ColorConverter(this, (byte) 0);

        if (type.isAssignableFrom(CindyObject.class)) return new CindyObjectFormula(this, (byte) 0);

        if (type.isAssignableFrom(Vec.class)) return new VecOfListFormula(this, (byte) 0);

        if (type.isAssignableFrom(Point2D.class)) return new VecFormula(this, (byte) 0);

        if (type.isAssignableFrom(ArrayList.class)) return new ListFormula(this, new ObjectValueFormula(this, (byte) 0));

        // Arrays not matched above recurse on their component type, so double[] gets an
        // ArrayConverter with a DoubleConverter for each element.
        if (type.isArray()) {
            Class<?> ty=type.getComponentType();
            return new ArrayConverter(this, ty, converterFor(ty));
        }

        return new ObjectValueFormula(this, (byte) 0);
    }

    // TODO this does not handle Hashmap<String, Object>...
    
    private ArgumentConverter<?> converterFor(ParameterizedType type) {
        // A List<Double> parameter, or any raw type that can hold an ArrayList with exactly one
        // type argument, gets a ListFormula with a converter for that argument. Everything else,
        // including any exception thrown while inspecting the type, gets ObjectValueFormula.
        try {
            Class<?> ty = (Class<?>)type.getRawType(); 
            if (ty.isAssignableFrom(ArrayList.class)) {
                Type[] targs = type.getActualTypeArguments();
                if (targs.length==1) {
                    return new ListFormula(this, converterFor(targs[0]));
                }
            }
        }
        catch (Exception e) { }
        return new ObjectValueFormula(this, (byte) 0);
    }
    
    @Override
    public final MathValue execute() {
        // Named arguments become modifiers by value type. A complex value gives its real part as a
        // Double, type code 13 gives the StringValue's text, Bool gives a Boolean, and a list that
        // toVec can convert gives a three-element double array. Other values are left out.
        modifiers.clear();
        for (int i=0;i<getNamedArgs().size();i++) {
            NamedArgument narg = getNamedArgs().get(i);
            String n=narg.argName;
            MathValue tp = narg.args[0].execute();
            if (tp.getType()==COMPLEX) {
                modifiers.put(n, tp.getReal());
            } else if (tp.getType()==13) {
                StringValue sv=(StringValue)tp;
                modifiers.put(n, sv.value);
            } else if (tp.getType()==BOOL) {
                modifiers.put(n, Boolean.valueOf(tp.isNonZero()));
            } else if (tp.getType()==LIST) {
                Vec v=((ValueList)tp).toVec();
                if (v!=null) {
                    double[] a=new double[] {v.realX,v.realY,v.realZ};
                    modifiers.put(n,a);
                }
            }
            
        }
        plugin.setModifiers(modifiers);
        
        // unwrap args
        Object m = null;
        try {
            Object[] margs=new Object[converters.size()];
            // Arguments are matched to converters by position, so args needs at least as many
            // entries as the method has parameters. Exceptions other than the two caught below,
            // such as IllegalArgumentException from invoke, propagate to the caller.
            for (int i=0;i<converters.size();i++) margs[i] = (converters.get(i)).convert(args[i].execute());
            m = method.invoke(plugin, margs);
        } catch (IllegalAccessException e) {
            e.printStackTrace(System.err);
            return Placeholder.INSTANCE;
        } catch (InvocationTargetException e) {
            e.printStackTrace(System.err);
            e.getTargetException().printStackTrace(System.err);
            return Placeholder.INSTANCE;
        }
        return toValue(m);
    }
    
    /**
     * null gives the placeholder, Boolean a Bool, any Number a real Complex, a CindyObject its
     * element, and a Collection a ValueList built by recursing on each entry. An array is copied
     * into an ArrayList and the loop runs again, so int[]{1, 2} becomes a list of the complex
     * numbers 1 and 2.
     */
    private MathValue toValue(Object m) {
        for(;;) {
            if (m == null) return Placeholder.INSTANCE;

            if (m instanceof Boolean) return new Bool(((Boolean)m).booleanValue());
            if (m instanceof Number) return new Complex(((Number)m).doubleValue());

            if (m instanceof CindyObject) return ((CindyObject) m).getElement();

            if (m instanceof Collection) {
                Collection<Object> l=(Collection<Object>)m;
                ValueList list = new ValueList();
                for (Object i : l) list.add(toValue(i));
                return list;
            }
                 
            if (m.getClass().isArray()) {
                // copy the array elements into a list, works for primitive arrays too
                int length = Array.getLength(m);
                ArrayList<Object> elements = new ArrayList<Object>(length);
                for (int i = 0; i < length; i++) elements.add(Array.get(m, i));
                m = elements;
                continue;
            }
            
            break;
        }

        // Strings become StringValue and every other object is wrapped in an ObjectValue.
        if (m instanceof String) return new StringValue(compiler, m.toString());

        return new ObjectValue(m);
    }
}
