/*
 * Holds display-output information (an overscan string plus current, preferred and available-mode
 * outputs) and carries it across Android Parcels. Xrandr nests Output, which nests Mode, and each
 * level writes its fields in writeToParcel in a fixed order and reads them back in that same order
 * in its Parcel constructor, so each pair must change together. The no-argument constructors fill
 * every field with an empty string or empty array, and XrandrParser then overwrites these field by
 * field.
 */
package com.zendavel.qremote.controller;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class Xrandr implements Parcelable
{
	private String overscan;
	/**
	 * The parser gives current and prefer at most one mode with one rate, while modes carries the
	 * full mode list of one output.
	 */
	private Output current;
	private Output prefer;
	private Output modes;

	public Xrandr()
	{
		overscan = "";
		current = new Output();
		prefer = new Output();
		modes = new Output();
	}

	/**
	 * Reads overscan, then current, prefer and modes, in exactly the order writeToParcel writes
	 * them; an Output written as null comes back as null.
	 */
	public Xrandr(Parcel source)
	{
		overscan = source.readString();
		// The class loader is needed so the Parcel can find Output's CREATOR when it rebuilds each
		// nested object.
		current = source.readParcelable(Xrandr.class.getClassLoader());
		prefer = source.readParcelable(Xrandr.class.getClassLoader());
		modes = source.readParcelable(Xrandr.class.getClassLoader());
	}

	public String getOverscan()
	{
		return overscan;
	}

	public void setOverscan(String overscan)
	{
		this.overscan = overscan;
	}

	public Output getCurrent()
	{
		return current;
	}

	public void setCurrent(Output current)
	{
		this.current = current;
	}

	public Output getPrefer()
	{
		return prefer;
	}

	public void setPrefer(Output prefer)
	{
		this.prefer = prefer;
	}

	public Output getModes()
	{
		return modes;
	}

	public void setModes(Output modes)
	{
		this.modes = modes;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(overscan);
		dest.writeParcelable(current, flags);
		dest.writeParcelable(prefer, flags);
		dest.writeParcelable(modes, flags);
	}

	/**
	 * The Parcel framework looks up this static CREATOR field to rebuild an Xrandr from a parcel
	 * or to allocate arrays of them.
	 */
	public static final Parcelable.Creator<Xrandr> CREATOR = new Parcelable.Creator<Xrandr>()
	{
		@Override
		public Xrandr createFromParcel(Parcel source)
		{
			return new Xrandr(source);
		}

		@Override
		public Xrandr[] newArray(int size)
		{
			return new Xrandr[size];
		}
	};

	/**
	 * Requires current and prefer each to hold at least one mode with at least one rate, because
	 * element [0] is read directly. The parser sets both together only when it meets a rate node.
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("Xrandr info:\n");
		sb.append("Overscan: " + overscan + "\n");
		sb.append("Current:\n");
		sb.append("    name: " + current.getName() + "\n");
		sb.append("    mode: " + current.getMode()[0].getValue() + "\n");
		sb.append("        rate: " + current.getMode()[0].getRate()[0] + "\n");
		sb.append("Prefer:\n");
		sb.append("    name: " + prefer.getName() + "\n");
		sb.append("    mode: " + prefer.getMode()[0].getValue() + "\n");
		sb.append("        rate: " + prefer.getMode()[0].getRate()[0] + "\n");
		sb.append("Modes:\n");
		sb.append("    name: " + modes.getName() + "\n");
		
		// Unlike current and prefer, every mode and every rate of modes is listed. For example,
		// two modes with two rates each give two mode lines, each followed by two rate lines.
		for (Output.Mode mode:modes.getMode())
		{
			sb.append("    mode: " + mode.getValue() + "\n");
			for (String rate:mode.getRate())
			{
				sb.append("        rate: " + rate + "\n");
			}
		}

		return sb.toString();
	}

	/**
	 * A named output together with the array of modes it supports.
	 */
	public static class Output implements Parcelable
	{
		private String name;
		private Mode[] mode;

		public Output()
		{
			name = "";
			mode = new Mode[]{};
		}

		public Output(Parcel source)
		{
			name = source.readString();
			// readParcelableArray returns a Parcelable[], so copy it into a Mode[]
			Parcelable[] parcelables = source.readParcelableArray(Xrandr.Output.class.getClassLoader());
			// A null array written by writeParcelableArray stays null here, so a null mode array
			// survives the round trip.
			mode = parcelables == null ? null : Arrays.copyOf(parcelables, parcelables.length, Mode[].class);
		}

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public Mode[] getMode()
		{
			return mode;
		}

		public void setMode(Mode[] mode)
		{
			this.mode = mode;
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeString(name);
			dest.writeParcelableArray(mode, flags);
		}

		public static final Parcelable.Creator<Output> CREATOR = new Parcelable.Creator<Output>()
		{
			@Override
			public Output createFromParcel(Parcel source)
			{
				return new Output(source);
			}

			@Override
			public Output[] newArray(int size)
			{
				return new Output[size];
			}
		};

		/**
		 * One mode value string and the rate strings that go with it.
		 */
		public static class Mode implements Parcelable
		{
			private String value;
			private String[] rate;

			public Mode()
			{
				value = "";
				rate = new String[]{};
			}

			public Mode(Parcel source)
			{
				value = source.readString();
				// createStringArray pairs with writeStringArray in writeToParcel and returns null
				// when a null array was written.
				rate = source.createStringArray();
			}

			public String getValue()
			{
				return value;
			}

			public void setValue(String value)
			{
				this.value = value;
			}

			public String[] getRate()
			{
				return rate;
			}

			public void setRate(String[] rate)
			{
				this.rate = rate;
			}

			@Override
			public int describeContents()
			{
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags)
			{
				dest.writeString(value);
				dest.writeStringArray(rate);
			}

			public static final Parcelable.Creator<Mode> CREATOR = new Parcelable.Creator<Mode>()
			{
				@Override
				public Mode createFromParcel(Parcel source)
				{
					return new Mode(source);
				}

				@Override
				public Mode[] newArray(int size)
				{
					return new Mode[size];
				}
			};
		}
	}
}
